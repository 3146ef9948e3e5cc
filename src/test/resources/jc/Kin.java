/**
 * Exercises a static field set by a static call, a subclass overriding g, and an abstract method
 * reached through its abstract class.
 */
public class Kin
{
    static int base = seed();
    static int seed() { return 7; }
    public int base() { return base; }
    /**
     * kin(2) is Low's 20 + 7 - 7 = 20 plus Imp's 2 * 3 + 1 = 7, so 27.
     */
    public int kin(int n) { Low l = new Low(); l.v = n; return l.g() + new Imp().g(n); }
}
class Top { int v; int g() { return v + 1; } }
class Low extends Top { Low() { } int g() { return v * 10 + Kin.seed() - 7; } }
abstract class Ab { abstract int h(int x); int g(int x) { return h(x) + 1; } }
class Imp extends Ab { Imp() { } int h(int x) { return x * 3; } }
