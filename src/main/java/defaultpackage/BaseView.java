package defaultpackage;

/**
 * What every screen offers its presenters.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void checkNetwork();
}
