/*
 * Empty class whose only role is implementing EmptyContract.EmptyModel.
 */
package defaultpackage;

public class SmoothingSettingsImpl implements EmptyContract.EmptyModel {
}
