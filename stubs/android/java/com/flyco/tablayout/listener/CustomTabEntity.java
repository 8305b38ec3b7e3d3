// Stand-in for FlycoTabLayout: com.flyco.tablayout.listener.CustomTabEntity.
package com.flyco.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and the icons for the selected and unselected state.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
