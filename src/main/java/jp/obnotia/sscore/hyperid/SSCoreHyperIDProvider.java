package jp.obnotia.sscore.hyperid;

import jp.obnotia.sscore.type.Result;

public abstract class SSCoreHyperIDProvider {

    // Interfaces.

    public interface Completable {
        void onComplete(Result<String, SSCoreHyperIDException> result);
    }

    // Instance methods.

    /**
     * The result holds the HyperID as its value, or an SSCoreHyperIDException as its error.
     */
    public abstract void requestHyperID(Completable completable);
}
