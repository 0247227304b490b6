/*
 * Receives a pager's scroll-state changes, its in-page scroll offset and the selected page.
 */
package widget;

/**
 * Copy of viewpager OnPageChangeListener.
 */
public interface PageChangeListener {
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);
}
