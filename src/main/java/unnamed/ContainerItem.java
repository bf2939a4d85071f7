package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A transfer list entry that groups other entries (TransferUtils.flattenFileList takes its
 * children).
 */
public class ContainerItem extends TransferItem {
    public List<TransferItem> children = new ArrayList<>();
}
