package eu.dalvorix.api.session;

import java.util.List;
import java.util.Map;

import org.opendolphin.core.comm.Command;
import org.opendolphin.core.comm.CreatePresentationModelCommand;
import org.opendolphin.core.comm.DataCommand;
import org.opendolphin.core.comm.JsonCodec;

/**
 * The JsonCodec leaves a Double, Float, BigDecimal or Date inside a data row or a new model's
 * attributes as a one-entry map of its class name; this codec decodes those values too. Client
 * and server both use it.
 */
public class ValueJsonCodec extends JsonCodec {

    @Override
    public List<Command> decode(String transmitted) {
        List<Command> commands = super.decode(transmitted);
        for (Command command : commands) {
            if (command instanceof CreatePresentationModelCommand) {
                for (Map<String, Object> attribute : ((CreatePresentationModelCommand) command).getAttributes()) {
                    decodeValues(attribute);
                }
            } else if (command instanceof DataCommand) {
                decodeValues(((DataCommand) command).getData());
            }
        }
        return commands;
    }

    private void decodeValues(Map<?, Object> values) {
        for (Map.Entry<?, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof Map) {
                entry.setValue(decodeBaseValue(entry.getValue()));
            }
        }
    }
}
