package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class FolderItem2 {
    public String path;

    public String title;

    /**
     * FolderPreviewAdapter picks the folder layout for type 0 and only resizes type 1.
     */
    public int type = 0;

    public List<FileInfo> files = new ArrayList<>();

    public boolean selected;

    public List<FolderItem2> children = new ArrayList<>();
}
