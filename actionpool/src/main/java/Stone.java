/**
 * A value with four sides s1 to s4.
 */
class Stone{
int value;
Side s1;
Side s2;
Side s3;
Side s4;

public Stone(int value, Side s1,Side s2,Side s3,Side s4){
this.value = value;
this.s1 = s1;
this.s2 = s2;
this.s3 = s3;
this.s4 = s4;
}
}
