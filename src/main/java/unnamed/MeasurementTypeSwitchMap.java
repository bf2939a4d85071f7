/*
 * Builds one static int table sized to protobuf's WireFormat.FieldType, filled once at class load
 * with case numbers 1 through 17 for a switch to branch on. Each write has its own try block, so a
 * constant absent at run time throws NoSuchFieldError and skips only that slot. Unlike
 * FileTypeSwitchMaps, numbers follow the order of the blocks, not the slot order, and GROUP has no
 * block.
 */
package unnamed;

import com.google.protobuf.WireFormat.FieldType;

public final class MeasurementTypeSwitchMap {
    /**
     * Slot 9 is never written, so it stays 0 and selects no case; the other seventeen slots, 0
     * through 8 and 10 through 17, get one number each.
     */
    public static final int[] $SwitchMap$com$google$android$gms$internal$measurement$zzim = new int[FieldType.values().length];

    static {
        try {
            FieldType type = FieldType.BOOL;
            // Numbering follows block order: slot 7 gets 1, slot 11 gets 2 and slot 0 gets 3, on
            // down to slot 8, which gets 17.
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[7] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.BYTES;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[11] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.DOUBLE;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.FIXED32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[6] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.SFIXED32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[14] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.FIXED64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.SFIXED64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[15] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.FLOAT;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[1] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.ENUM;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[13] = 9;
        } catch (NoSuchFieldError e) {}
        // Slots 4 and 12 hold 10 and 11 here, while FileTypeSwitchMaps holds 5 and 13 at the same
        // slots, so the two tables are not interchangeable.
        try {
            FieldType type = FieldType.INT32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[4] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.UINT32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[12] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.INT64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[2] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.UINT64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[3] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.MESSAGE;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[10] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.SINT32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[16] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.SINT64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[17] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            FieldType type = FieldType.STRING;
            $SwitchMap$com$google$android$gms$internal$measurement$zzim[8] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
