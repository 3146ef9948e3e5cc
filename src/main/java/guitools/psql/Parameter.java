package guitools.psql;

/**
 * A host variable named in a QBE condition (":name"), with the value put in its place. A quoted
 * variable (':name') gets its value as a quoted string.
 */
public class Parameter {
  private String name;
  private String value;
  private boolean quote;

  public Parameter(String name, String value, boolean quote) {
    this.name = name;
    this.value = value;
    this.quote = quote;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public boolean getQuote() {
    return quote;
  }
}
