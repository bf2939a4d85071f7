package unnamed;

/**
 * An activity that may show its texts in a language other than the system one. When it says so,
 * SkinViewInflater resolves each TextView's android:text again through the view's context.
 */
public interface MultiLanguageActivity {
    boolean isMultiLanguageSupported();
}
