package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so reflection can read the names from fields and methods.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface NameAlias {

	/**
	 * Returns the main name
	 *
	 * @return the main name
	 */
	String value();

	/**
	 * Returns alternate names
	 *
	 * @return alternative names
	 */
	String[] alternate() default {};
}
