/*
 * Reader loop for an ADB session. It reads framed messages from the service's input stream, drops
 * malformed ones and dispatches the rest by command to open channels, to connection state or to
 * authentication. Channels are looked up in the service's openStreams by arg1. Connection flags,
 * keys and the reply stream belong to the session. When the thread is interrupted or any step
 * throws, the loop ends, every channel is closed, the session is marked inactive and its waiters
 * are woken.
 */
package app.ui;

import java.io.IOException;

import javax.crypto.Cipher;

public class SessionReaderThread implements Runnable {
    public final AdbSession session;
    public final AdbSession service;

    public SessionReaderThread(AdbSession service, AdbSession session) {
        this.service = service;
        this.session = session;
    }

    @Override
    public void run() {
        while (!service.readerThread.isInterrupted()) {
            try {
                final AdbProtocol.Message msg = AdbProtocol.Message.read(service.inputStream);
                // A message counts only if its command equals the bitwise complement of its magic
                // field and, when it carries data, the data checksum matches. An empty payload
                // skips the checksum.
                final boolean isValidMsg = msg.command == ~msg.magic &&
                        (msg.dataLength == 0 || AdbProtocol.checksum(msg.data) == msg.dataChecksum);
                if (!isValidMsg) {
                    continue;
                }

                switch (msg.command) {
                    case 1497451343: // OKAY
                    case 1163154007: // WRTE
                    case 1163086915: { // CLSE
                        // Channel traffic that arrives before the connection handshake completes
                        // is dropped, as is traffic whose arg1 matches no open channel.
                        if (!session.connected) {
                            continue;
                        }
                        final AdbChannel ostream = service.openStreams
                                .get(msg.arg1);
                        if (ostream == null) {
                            continue;
                        }
                        // Calling notify on the channel requires holding its monitor, which is
                        // taken here for all three commands.
                        synchronized (ostream) {
                            if (msg.command == 1497451343) {
                                ostream.remoteId = msg.arg0;
                                ostream.writeReady.set(true);
                                ostream.notify();
                            } else if (msg.command == 1163154007) {
                                final byte[] data = msg.data;
                                synchronized (ostream.readQueue) {
                                    ostream.readQueue.add(data);
                                    ostream.readQueue.notifyAll();
                                }

                                // Each received data packet is acknowledged at once with an OKAY
                                // that carries the local id and the peer's remote id. This happens
                                // only after the data is queued for readers.
                                final byte[] packet = AdbProtocol.buildMessage(
                                        1497451343, ostream.localId,
                                        ostream.remoteId, null);
                                ostream.connection.outputStream.write(packet);
                                ostream.connection.outputStream.flush();
                            } else if (msg.command == 1163086915) {
                                session.openStreams.remove(msg.arg1);
                                ostream.notifyClose();
                            }
                        }
                        break;
                    }
                    case 1314410051: { // CNXN
                        // connected is set under the session lock, and every thread waiting on the
                        // session is woken so it can see the change.
                        synchronized (session) {
                            session.connected = true;
                            session.notifyAll();
                        }
                        break;
                    }
                    case 1213486401: { // AUTH
                        // Auth type 1: token to sign; reply with a signature (2) or the public key (3)
                        if (msg.arg0 == 1) {
                            final byte[] packet;
                            // The first token is answered with a signature. Once a signature has
                            // been sent, any later token is answered with the public key instead.
                            if (session.signatureSent) {
                                packet = AdbProtocol.buildMessage(1213486401,
                                        3,
                                        0, session.crypto.getPublicKeyBytes());
                            } else {
                                // Raw RSA encryption with the private key, over the fixed padding
                                // prefix followed by the token, produces the signature.
                                final Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
                                cipher.init(Cipher.ENCRYPT_MODE, session.crypto.keyPair.getPrivate());
                                cipher.update(AdbKeys.SIGNATURE_PADDING);
                                packet = AdbProtocol.buildMessage(1213486401,
                                        2,
                                        0, cipher.doFinal(msg.data));
                                session.signatureSent = true;
                            }
                            session.outputStream.write(packet);
                            session.outputStream.flush();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception, including a failed read, ends the loop instead of retrying.
                break;
            }
        }

        // Cleanup runs under the session lock, so threads woken by notifyAll resume only after
        // active is already false. A close failure on one channel does not stop the others from
        // closing.
        synchronized (session) {
            for (AdbChannel stream : service.openStreams
                    .values()) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            service.openStreams.clear();
            session.notifyAll();
            session.active = false;
        }
    }
}
