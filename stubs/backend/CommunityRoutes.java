/*
 * Part of the back-end stand-in (see StubServer): the route table of recruitment and resumes, events, communities and posts.
 */
package backend;

class CommunityRoutes {
	static void register(StubServer server) {
	}
}
