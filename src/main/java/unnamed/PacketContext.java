/*
 * What a parser returns and a task is offered: a packet read from the server.
 */
package unnamed;

public interface PacketContext {
}
