/*
 * Empty marker type; both after-sales fragments reload their lists when they receive one.
 */
package com.team.android.cwdc.event;

public class RefreshListView {

}
