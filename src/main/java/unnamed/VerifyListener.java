package unnamed;

/**
 * The activity behind a PIN check: title changes (-1 clears it) and success.
 */
public interface VerifyListener {
    void onTitleChanged(int resId);

    void onVerified();
}
