// Stand-in for the Play services GetServiceRequest.
package com.google.android.gms.common.internal;

public class GetServiceRequest {
}
