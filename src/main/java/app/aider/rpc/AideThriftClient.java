/*
 * Thrift client that sends an apost call carrying a target and content one way, reading no reply,
 * with the same protocol used for input and output.
 */
package app.aider.rpc;

import com.obbetia.voice.mtcsdk.trpc.AideService;

import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TProtocol;

public class AideThriftClient extends TServiceClient implements AideClient
{
    @Override
    public void post(String target, String string)
    {
        sendOneway(target, string);
    }

    public void sendOneway(String target, String string)
    {
        try
        {
            AideService.apost_args args = new AideService.apost_args();
            args.setTarget(target);
            args.setContent(string);
            sendBaseOneway("apost", args);
        }
        catch (Throwable t)
        {
            // thrift errors are passed on unchecked, without declaring them
            throw AideThriftClient.<RuntimeException>sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast is erased at runtime, so any throwable, checked or not, is rethrown unchanged,
        // and the declared RuntimeException return is never reached.
        throw (T) thrown;
    }

    public AideThriftClient(TProtocol protocol)
    {
        super(protocol, protocol);
    }
}
