package navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the host activity's back press to the fragments registered with it, the most recently
 * registered first, until one consumes it.
 */
public class NavigationController {

    /**
     * A fragment that takes part in back navigation.
     */
    public interface Client {
        /**
         * @return an id > 0 registers the client with the host
         */
        int getNavigationItemId();

        /**
         * @return true when the back press was consumed
         */
        boolean onBackPressed();
    }

    private final List<Client> clients = new ArrayList<>();

    public void addClient(Client client) {
        // A client is added once; adding it again keeps its first place.
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    public void removeClient(Client client) {
        clients.remove(client);
    }

    /**
     * @return true when a client consumed the back press
     */
    public boolean onBackPressed() {
        // Runs from last to first, so the most recently added client sees the back press first.
        for (int i = clients.size() - 1; i >= 0; i--) {
            if (clients.get(i).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
