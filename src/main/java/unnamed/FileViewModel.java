/*
 * Mutable data holder for one transferred file that exposes its public fields through the
 * TransferFileItem getters. Path, name, size, type, id and state come straight from fields. The
 * bytes transferred are the progress field, and the suffix field doubles as the package name.
 */
package unnamed;

public class FileViewModel implements TransferFileItem {

    public String name;
    public long size;
    public String info;
    public int id;
    public int state;
    public long progress;
    public String path;
    public int fileType;
    public String fileImageUrl;
    public String suffix;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getSuffix() {
        return suffix;
    }

    @Override
    public String getPackageName() {
        // The sender keeps an app's package name in suffix.
        return suffix;
    }

    @Override
    public long getTransferred() {
        // Same value as getProgress(), under the interface's name.
        return progress;
    }


    @Override
    public int getFileType() {
        return fileType;
    }

    @Override
    public String getName() {
        return name;
    }

    public long getProgress() {
        return progress;
    }

    @Override
    public long getSize() {
        return size;
    }

    public String getInfo() {
        return info;
    }

    /**
     * No icon path or hash is kept, so both getters return null.
     */
    public String getIconPath() {
        return null;
    }

    @Override
    public String getHash() {
        return null;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        // Debug form listing the fields by name.
        return "FileVM" + "{" +
                "name='" + name + '\'' +
                ", size=" + size +
                ", suffix='" + null + '\'' +
                ", hash='" + null + '\'' +
                ", id=" + id +
                ", state=" + state +
                ", progress=" + progress +
                ", path='" + path + '\'' +
                ", fileType=" + fileType +
                ", iconPath='" + null + '\'' +
                ", fileImageUrl='" + fileImageUrl + '\'' +
                '}';
    }
}
