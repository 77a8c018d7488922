package org.example.bincalendar;

import app.config.ServerConfig;
import app.web.WebFragment;

/**
 * The service page of the app's server, opened by the pages' service links.
 */
public class AppServiceActivity extends app.detail.DetailContainerActivity {

    @Override
    protected Class getFragmentClass() {
        // The container shows this page as its fragment.
        return ServicePage.class;
    }

    public static class ServicePage extends WebFragment {
        @Override
        protected String getUrl() {
            // The address is built on each load from ServerConfig's service path.
            return ServerConfig.buildUrl(ServerConfig.UrlPath.SERVICE_URL);
        }
    }
}
