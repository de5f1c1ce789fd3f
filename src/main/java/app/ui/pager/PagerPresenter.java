package app.ui.pager;

/**
 * Supplies the pager's pages.
 */
public interface PagerPresenter {
    boolean isReady();

    void load(int position);

    void clear();
}
