/*
 * Empty marker type with no fields, so only its class carries meaning.
 */
package com.team.android.cwdc.event;

public class RefreshConfirmedList {
}
