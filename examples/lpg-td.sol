; Version LPG-td-1.0
; Seed 12345
; Command line: lpg-td -o domain.pddl -f problem.pddl -n 1
; Problem problem.pddl
; Time 0.01
; Search time 0.00
; Parsing time 0.01
; Mutex time 0.00
; Quality 3.000

0.0000:   (PICK BALL1 ROOMA LEFT) [1.0000]
1.0000:   (MOVE ROOMA ROOMB) [1.0000]
2.0000:   (DROP BALL1 ROOMB LEFT) [1.0000]
