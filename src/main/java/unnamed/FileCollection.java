/*
 * Groups files under one name and type. addFile drops a second FileInfo with a path already seen,
 * and getFiles returns a new list in the order paths were first added. The other fields are plain
 * public holders with no logic here.
 */
package unnamed;

import com.torvonex.videoplayer.mxtransfer.core.entity.FileInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileCollection {
    public int type;
    public String name="";
    public List<TransferItem> children;
    public FolderNode folder;
    public List<FolderNode> subFolders=new ArrayList<>();//子文件夹
    public Map<String,List<TransferItem>> childrenByName=new HashMap<>();
    /**
     * Keyed by filePath; insertion order is kept, and getFiles returns values in that order.
     */
    public Map<String,FileInfo> filesByPath=new LinkedHashMap<>();

    public void addFile(FileInfo fileInfo){
        // The first FileInfo for a path wins and later ones are ignored; a null fileInfo throws on
        // the field read.
        if(!filesByPath.containsKey(fileInfo.filePath)){
            filesByPath.put(fileInfo.filePath,fileInfo);
        }
    }
    public ArrayList<FileInfo> getFiles(){
        Collection<FileInfo> values=filesByPath.values();
        if(values!=null){
            return new ArrayList<>(values);
        }
        return null;
    }
}
