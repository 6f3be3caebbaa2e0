/*
 * Part of the back-end stand-in (see StubServer): the route table of my profile, feedback, companies, relations and commissions.
 */
package backend;

class ProfileRoutes {
	static void register(StubServer server) {
	}
}
