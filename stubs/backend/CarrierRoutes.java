/*
 * Part of the back-end stand-in (see StubServer): the route table of the carriers (载体) and their units: the merchants tab and my carriers.
 */
package backend;

class CarrierRoutes {
	static void register(StubServer server) {
	}
}
