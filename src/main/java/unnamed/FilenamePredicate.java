package unnamed;

/** Tests a file given as its folder path and bare name (Files.findFirstFileName). */
public interface FilenamePredicate {
    boolean test(String dir, String filename);
}
