/*
 * Holds one ad unit id; when zza() runs, it passes that id and d to beginAdUnitExposure on the
 * service's field i.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzx;

public final class AdUnitExposureTask extends zzx.zza {
	public final String adUnitId;
	public final zzx service;

	public AdUnitExposureTask(zzx service, String adUnitId) {
		service.super(true);
		this.service = service;
		this.adUnitId = adUnitId;
	}

	@Override
	public final void zza() {
		service.i.beginAdUnitExposure(this.adUnitId, d);
	}
}
