/*
 * Part of the back-end stand-in (see StubServer): the route table of my products, services and requirements, suppliers and customers.
 */
package backend;

class ProductRoutes {
	static void register(StubServer server) {
	}
}
