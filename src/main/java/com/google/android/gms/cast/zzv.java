/*
 * Delayed check run against the service. It passes a message reporting the zzcc flag, and if zzcc
 * is still false it passes a second message and stops the service with stopSelf.
 */
package com.google.android.gms.cast;

final class zzv implements Runnable {
    private final CastRemoteDisplayLocalService zzch;

    zzv(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.zzch = castRemoteDisplayLocalService;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService service = this.zzch;
        boolean started = service.zzcc;
        // 59 is only the builder's initial capacity, and longer text still grows it.
        CastRemoteDisplayLocalService.access$8000(service, new StringBuilder(59).append("onCreate after delay. The local service been started: ").append(started).toString());
        if (!this.zzch.zzcc) {
            CastRemoteDisplayLocalService.access$8300(this.zzch, "The local service has not been been started, stopping it");
            this.zzch.stopSelf();
        }
    }
}
