package unnamed;

// file name of the ffmpeg library for an abi and variant
public class FfmpegLibName {
	public final String fileName;
	public final String variant;

	public FfmpegLibName(String abi, String variant) {
		// Example: abi "x86" and variant "v" give "libffmpeg.mx.so.x86.v".
		this.fileName = "libffmpeg.mx.so." + abi + "." + variant;
		this.variant = variant;
	}
}
