package widget;

/**
 * Library fragment (viewpager OnPageChangeListener, R8 form).
 */
public interface PageChangeListener {
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);
}
