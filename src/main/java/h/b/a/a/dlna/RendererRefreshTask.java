/*
 * Ends the first search phase by clearing firstRun and, if no renderer was added meanwhile,
 * posting a SearchErrorNotifier on the controller's handler.
 */
package h.b.a.a.dlna;

import app.dlna.connect.DlnaController;
import app.dlna.connect.SearchErrorNotifier;

public class RendererRefreshTask implements Runnable {
    public final DlnaBaseController controller;

    public RendererRefreshTask(
            DlnaBaseController dlnaBaseController) {
        controller = dlnaBaseController;
    }

    @Override
    public void run() {
        controller.firstRun = false;
        if (controller.renderersAvailable) {
            DlnaController dlna = (DlnaController) controller;
            dlna.handler.post(new SearchErrorNotifier(dlna));
        }
    }

}
