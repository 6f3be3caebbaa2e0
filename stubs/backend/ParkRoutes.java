/*
 * Part of the back-end stand-in (see StubServer): the route table of policies, declarations, nearby companies, traffic, life and property services.
 */
package backend;

class ParkRoutes {
	static void register(StubServer server) {
	}
}
