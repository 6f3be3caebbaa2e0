/*
 * Part of the back-end stand-in (see StubServer): the route table of my job postings, resumes, events, posts, circles and commission.
 */
package backend;

class MyCommunityRoutes {
	static void register(StubServer server) {
	}
}
