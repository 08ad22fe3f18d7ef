/*
 * A checked exception carrying only a message; SSCoreHyperIDProvider uses it as the error of a
 * HyperID result.
 */
package jp.obnotia.sscore.hyperid;

public final class SSCoreHyperIDException extends Exception {
    public SSCoreHyperIDException(String message) {
        super(message);
    }
}
