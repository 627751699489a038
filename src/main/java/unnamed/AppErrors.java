/*
 * Shared table of error messages, each looked up by its position in the array.
 */
package unnamed;

public interface AppErrors {

    public static final String[] errorMessages = {

            "",
            "Application installed incorrectly. " +
                "Please, try to reinstall.",

    };

}
