package app.forum.data.model;

/**
 * The figures of a forum's statistics; a figure the server leaves out is null.
 */
public class StatisticsResponse {
    public Long totalThreads;
    public Long totalPosts;
    public Long totalMembers;
    public Long activeMembers;
    public Long totalOnline;
    public Long guestOnline;
}
