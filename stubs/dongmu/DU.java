// Stand-in for the dongmu DU cipher (not served by any registry): it has no decoder.
package dongmu;

public class DU {

    public DU(String key) {
    }

    // Always fails; the caller catches this and runs without the backend's app id.
    public String decrypt(String text) throws Exception {
        throw new Exception("no decoder");
    }
}
