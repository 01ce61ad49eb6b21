/*
 * Completion listener for a void task that handles the outcome of stopping the remote display on
 * the held service. It passes a message to access$8000 in both branches, and on failure it also
 * reports an error status to the registered callbacks.
 */
package com.google.android.gms.cast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService zzch;

    zzaa(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.zzch = castRemoteDisplayLocalService;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$8000(this.zzch, "Unable to stop the remote display, result unsuccessful");
            // The callbacks reference can be empty, so the 2202 error status is only delivered
            // while a Callbacks object is still held.
            if (this.zzch.zzbr.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.zzch.zzbr.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.access$8000(this.zzch, "remote display stopped");
        }
        // Runs after both branches, so it happens whether or not the task succeeded.
        CastRemoteDisplayLocalService.access$9800(this.zzch, null);
    }
}
