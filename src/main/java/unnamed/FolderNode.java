/*
 * A node in a tree of folders: its path, title, type code, the files it holds, a selection flag
 * and its child folders. Both lists start out empty.
 */
package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class FolderNode {
    public String path;

    public String title;

    public int type = 0;

    public List<FileInfo> files = new ArrayList<>();

    public boolean selected;

    public List<FolderNode> children = new ArrayList<>();
}
