package unnamed;

import com.google.android.gms.internal.measurement.zzim;

public final class MeasurementTypeSwitchMap {
    public static final int[] $SwitchMap$com$google$android$gms$internal$measurement$zzim = new int[zzim.values().length];

    static {
        try {
            zzim type = zzim.BOOL;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[7] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.BYTES;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[11] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.DOUBLE;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.FIXED32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[6] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.SFIXED32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[14] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.FIXED64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.SFIXED64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[15] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.FLOAT;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[1] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.ENUM;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[13] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.INT32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[4] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.UINT32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[12] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.INT64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[2] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.UINT64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[3] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.MESSAGE;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[10] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.SINT32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[16] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.SINT64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[17] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            zzim type = zzim.STRING;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[8] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
