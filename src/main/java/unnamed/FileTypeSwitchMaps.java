/*
 * Builds two static int lookup tables when the class loads, one sized to protobuf's
 * WireFormat.FieldType and one to WireFormat.JavaType. Each slot gets a case number, starting at
 * 1, for a switch to branch on, and slots never written stay 0. Every write sits in its own try
 * block, so a constant missing from the protobuf classes present at run time raises
 * NoSuchFieldError, skips only its own slot and leaves the rest of the table filled.
 */
package unnamed;

import com.google.protobuf.WireFormat.FieldType;
import com.google.protobuf.WireFormat.JavaType;

public final class FileTypeSwitchMaps {
    /**
     * Sized from FieldType.values() so it matches the enum at run time; slots 0 through 17 are
     * each written once below, with case numbers 1 through 18.
     */
    public static final int[] $SwitchMap$com$google$android$gms$internal$gtm$zzug = new int[FieldType.values().length];
    /**
     * Assigned later in the static block, after the FieldType table is filled, and sized from
     * JavaType.values().
     */
    public static final int[] $SwitchMap$com$google$android$gms$internal$gtm$zzul;

    static {
        // A NoSuchFieldError here leaves slot 0 at 0, which matches none of the case numbers 1 to
        // 18.
        try {
            // Reading the constant is what can throw NoSuchFieldError; the local is otherwise
            // unused.
            FieldType type = FieldType.DOUBLE;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.FLOAT;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.INT64;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.UINT64;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.INT32;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.FIXED64;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.FIXED32;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.BOOL;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[7] = 8;
        } catch (NoSuchFieldError e) {}
        // Blocks do not follow slot order here: slot 9 gets 9 and slot 10 gets 10, while the
        // STRING block below writes 11 into slot 8.
        try {
            FieldType type = FieldType.GROUP;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[9] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.MESSAGE;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[10] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.STRING;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[8] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.BYTES;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[11] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.UINT32;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[12] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.SFIXED32;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[14] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.SFIXED64;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[15] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.SINT32;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[16] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.SINT64;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[17] = 17;
        } catch (NoSuchFieldError e) {}
        // The ENUM block fills slot 13 with 18, the last case number, so slot 13 yields 18 even
        // though slots 12 and 14 hold 13 and 14.
        try {
            FieldType type = FieldType.ENUM;
            $SwitchMap$com$google$android$gms$internal$gtm$zzug[13] = 18;
        } catch (NoSuchFieldError e) {}
        // Nine JavaType slots, 0 through 8, get case numbers 1 through 9 in slot order; for
        // example, slot 5 yields 6.
        $SwitchMap$com$google$android$gms$internal$gtm$zzul = new int[JavaType.values().length];
        try {
            JavaType javaType = JavaType.INT;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            JavaType javaType = JavaType.LONG;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            JavaType javaType = JavaType.FLOAT;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            JavaType javaType = JavaType.DOUBLE;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            JavaType javaType = JavaType.BOOLEAN;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            JavaType javaType = JavaType.STRING;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            JavaType javaType = JavaType.BYTE_STRING;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            JavaType javaType = JavaType.ENUM;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            JavaType javaType = JavaType.MESSAGE;
            $SwitchMap$com$google$android$gms$internal$gtm$zzul[8] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
