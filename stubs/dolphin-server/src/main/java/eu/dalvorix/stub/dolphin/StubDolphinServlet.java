/*
 * Stand-in for the platform's dolphin server (not part of this product's code): the servlet, one
 * server dolphin per HTTP session, all sharing the one entity store.
 */
package eu.dalvorix.stub.dolphin;

import eu.dalvorix.api.session.ValueJsonCodec;

import org.opendolphin.core.comm.Codec;
import org.opendolphin.core.server.DefaultServerDolphin;
import org.opendolphin.server.adapter.DolphinServlet;

public class StubDolphinServlet extends DolphinServlet {

    @Override
    protected Codec getCodec() {
        return new ValueJsonCodec();
    }

    @Override
    protected void registerApplicationActions(DefaultServerDolphin serverDolphin) {
        new EntityActions(EntityStore.INSTANCE, serverDolphin).register();
    }
}
