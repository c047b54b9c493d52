package quaridor.applockzilla.tabpanels;

/**
 * The tab view that a TabHostProvider returns for a tag.
 */
public class TabView {
}
