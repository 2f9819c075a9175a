/*
 * Part of the stand-in servers under stubs/ (the ERmed server and the remote Lucene index
 * server are other programs): serves one object through a Java interface over Apache XML-RPC
 * 1.2, turning each call's arguments back into the interface's parameter types with the
 * project's own XmlRpc conversion, and printing each call it receives.
 */
package de.dfki.util.xmlrpc;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Vector;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcHandler;

public class InterfaceHandler
                implements XmlRpcHandler {

        private final Class<?> mInterface;
        private final Object mTarget;

        public InterfaceHandler(final Class<?> iface, final Object target) {
                mInterface = iface;
                mTarget = target;
        }

        /**
         * Starts an XML-RPC web server on the port that serves the target under the handler name.
         */
        public static WebServer serve(final int port, final String handlerName, final Class<?> iface, final Object target) throws IOException {
                // bound here, since WebServer itself binds only later in its listener thread
                final ServerSocket socket = new ServerSocket(port);
                final WebServer server = new WebServer(port) {
                        @Override
                        protected ServerSocket createServerSocket(final int p, final int backlog, final InetAddress address) {
                                return socket;
                        }
                };
                server.addHandler(handlerName, new InterfaceHandler(iface, target));
                server.start();
                return server;
        }

        public Object execute(final String methodName, final Vector params) throws Exception {
                final String name = methodName.substring(methodName.lastIndexOf('.') + 1);
                for (final Method m : mInterface.getMethods()) {
                        if (m.getName().equals(name) && m.getParameterCount() == params.size()) {
                                final Object[] args = new Object[params.size()];
                                for (int i = 0; i < args.length; i++) {
                                        args[i] = XmlRpc.getUserRepresentation(m.getParameterTypes()[i], XmlRpc.unmaskNull(params.get(i)));
                                }
                                System.out.println(methodName + Arrays.deepToString(args));
                                try {
                                        return XmlRpc.maskNull(XmlRpc.getXmlRpcRepresentation(m.invoke(mTarget, args)));
                                } catch (final InvocationTargetException e) {
                                        throw (e.getCause() instanceof Exception) ? (Exception) e.getCause() : e;
                                }
                        }
                }
                throw new NoSuchMethodException(methodName + " with " + params.size() + " arguments");
        }
}
