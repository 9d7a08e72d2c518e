/*
 * Supplies the localized action label by looking up its key in this package's NbBundle resources.
 */
package eu.dalvorix.spi.grid2afd;

import org.openide.util.NbBundle;

class Bundle {
    static String grid2afd_action_name() {
        return NbBundle.getMessage(Bundle.class, "grid2afd action name");
    }

    private Bundle() {
    }
}
