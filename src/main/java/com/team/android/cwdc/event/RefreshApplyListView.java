/*
 * Empty marker type; AfterSalesApplyFragment reloads its list when a sticky instance is pending.
 */
package com.team.android.cwdc.event;

public class RefreshApplyListView {
}
