/*
 * Part of the back-end stand-in (see StubServer): the route table of the park, enterprise services and demands, products and trade leads.
 */
package backend;

class ServiceRoutes {
	static void register(StubServer server) {
	}
}
