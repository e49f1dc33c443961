/*
 * Declares empty view, model and callback interfaces with no members of their own.
 */
package defaultpackage;

public interface EmptyContract {

    interface EmptyView extends BaseView {

    }

    interface EmptyModel {

    }

    interface EmptyCallback {

    }
}
