/*
 * Opens a MediaDrm for one of two DRM schemes, chosen by an int type code.
 */
package com.elmetra.deviceinfo;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.util.UUID;

public class DrmBuidler {

    /**
     * Scheme identifier passed to the MediaDrm constructor for type 0.
     */
    public static final UUID WIDEVINE_UUID =
            new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * Scheme identifier passed for type 1.
     */
    public static final UUID PLAYREADY_UUID =
            new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    // type 0 builds Widevine, type 1 PlayReady; null when unsupported
    public static MediaDrm build(int type) {
        MediaDrm drm = null;
        switch (type) {
            case 0: {
                try {
                    drm = new MediaDrm(WIDEVINE_UUID);
                } catch (UnsupportedSchemeException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 1: {
                try {
                    drm = new MediaDrm(PLAYREADY_UUID);
                } catch (UnsupportedSchemeException e) {
                    e.printStackTrace();
                }
            }
            break;
            // Any other type returns null without trying either scheme.
            default:
                break;
        }
        return drm;
    }

}
