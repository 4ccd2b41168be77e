package app.forum.data;

public class StatisticsItem {
    public String label;
    public String value;
}
