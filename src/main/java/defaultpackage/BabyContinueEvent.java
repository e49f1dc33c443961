package defaultpackage;

/**
 * EventBus message: go on with the baby prediction (FutureBabyActivity scans again and then
 * predicts with the input it has).
 */
public class BabyContinueEvent {
}
