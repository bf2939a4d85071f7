package unnamed;

import com.google.android.gms.internal.gtm.zzug;
import com.google.android.gms.internal.gtm.zzul;

public final class FileTypeSwitchMaps {
    public static final int[] $SwitchMap$com$google$android$gms$internal$gtm$zzug = new int[zzug.values().length];
    public static final int[] $SwitchMap$com$google$android$gms$internal$gtm$zzul;

    static {
        try {
            zzug type = zzug.DOUBLE;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.FLOAT;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.INT64;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.UINT64;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.INT32;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.FIXED64;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.FIXED32;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.BOOL;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.GROUP;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[9] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.MESSAGE;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[10] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.STRING;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[8] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.BYTES;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[11] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.UINT32;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[12] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.SFIXED32;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[14] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.SFIXED64;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[15] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.SINT32;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[16] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.SINT64;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[17] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            zzug type = zzug.ENUM;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[13] = 18;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$android$gms$internal$gtm$zzul = new int[zzul.values().length];
        try {
            zzul javaType = zzul.INT;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            zzul javaType = zzul.LONG;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            zzul javaType = zzul.FLOAT;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            zzul javaType = zzul.DOUBLE;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            zzul javaType = zzul.BOOLEAN;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            zzul javaType = zzul.STRING;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            zzul javaType = zzul.BYTE_STRING;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            zzul javaType = zzul.ENUM;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            zzul javaType = zzul.MESSAGE;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[8] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
