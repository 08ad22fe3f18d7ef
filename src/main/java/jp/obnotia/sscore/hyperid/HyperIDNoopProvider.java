/*
 * Answers every HyperID request with a failure Result saying HyperID is not available, and does
 * nothing for a null callback.
 */
package jp.obnotia.sscore.hyperid;

import jp.obnotia.sscore.type.Result;

final class HyperIDNoopProvider extends SSCoreHyperIDProvider {
    public HyperIDNoopProvider() {}

    @Override
    public final void requestHyperID(Completable completable) {
        if (completable != null) {
            completable.onComplete(Result.failure(new SSCoreHyperIDException("HyperID is not available")));
        }
    }
}
